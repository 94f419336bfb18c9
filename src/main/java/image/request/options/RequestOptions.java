package image.request.options;

// The options that callers create and chain.
public final class RequestOptions extends BaseRequestOptions {
}
