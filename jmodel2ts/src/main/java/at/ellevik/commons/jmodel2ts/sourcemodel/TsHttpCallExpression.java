/*
 * Builds the text of one TypeScript call on the HTTP client held at this.http. The constructor
 * fixes the method, URL and response type, and optional fluent setters add a body, options, a
 * trailing pipe and path encoding. render() reads all of them in a single pass and joins the parts
 * in argument order. Each part is inserted as given, with no checking or escaping.
 */
package at.ellevik.commons.jmodel2ts.sourcemodel;

/**
 * Represents an HTTP call expression.
 * E.g. this.http.get(this.httpUtils.pathEncode('/...', {}), { params: ... })
 */
public class TsHttpCallExpression {
    
    /**
     * Inserted right after 'this.http.', so it must already be the client method name in the exact
     * form wanted. needsNullBody matches only the lowercase strings 'post', 'put' and 'patch'.
     */
    private final String httpMethod;
    private final String url;
    private final String responseType;
    private String requestBody;
    private String options;
    /**
     * Appended directly after the closing parenthesis with no separator, so the text must carry
     * its own leading part, such as '.pipe(...)'.
     */
    private String pipe;
    private boolean pathEncoded = false;
    
    public TsHttpCallExpression(String httpMethod, String url, String responseType) {
        this.httpMethod = httpMethod;
        this.url = url;
        this.responseType = responseType;
    }
    
    public TsHttpCallExpression setRequestBody(String requestBody) {
        this.requestBody = requestBody;
        return this;
    }
    
    public TsHttpCallExpression setOptions(String options) {
        this.options = options;
        return this;
    }
    
    public TsHttpCallExpression setPipe(String pipe) {
        this.pipe = pipe;
        return this;
    }
    
    public TsHttpCallExpression setPathEncoded(boolean pathEncoded) {
        this.pathEncoded = pathEncoded;
        return this;
    }
    
    public String render() {
        StringBuilder sb = new StringBuilder();
        
        // this.http.get
        sb.append("this.http.").append(httpMethod);
        
        // <ResponseType>
        if (responseType != null && !responseType.isEmpty()) {
            // Null and empty both leave out the generic argument. For example, 'User' gives
            // this.http.get<User>( while '' gives this.http.get(.
            sb.append("<").append(responseType).append(">");
        }
        
        sb.append("(");
        
        // URL or pathEncode call
        if (pathEncoded) {
            sb.append("this.httpUtils.pathEncode(");
        }
        
        // The URL goes between single quotes as is. With path encoding it becomes the first
        // argument of pathEncode, so '/users' renders as this.httpUtils.pathEncode('/users', {}).
        sb.append("'").append(url).append("'");
        
        if (pathEncoded) {
            sb.append(", ").append(getPathParams()).append(")");
        }
        
        // Request body, or null for POST/PUT/PATCH without one
        if (requestBody != null && !requestBody.isEmpty()) {
            // A body fills the second argument. Without one, post, put and patch still get a null
            // placeholder so that options stay in the third position: post to '/x' with options
            // 'opts' renders this.http.post('/x', null, opts).
            sb.append(", ").append(requestBody);
        } else if (needsNullBody()) {
            sb.append(", null");
        }
        
        // Options
        if (options != null && !options.isEmpty()) {
            sb.append(", ").append(options);
        }
        
        sb.append(")");
        
        // Pipe operations
        if (pipe != null && !pipe.isEmpty()) {
            sb.append(pipe);
        }
        
        return sb.toString();
    }
    
    /**
     * True only for the three lowercase body-taking method names when no non-empty body is set.
     * Methods such as get or delete never get the placeholder.
     */
    private boolean needsNullBody() {
        return ("post".equals(httpMethod) || "put".equals(httpMethod) || "patch".equals(httpMethod)) 
                && (requestBody == null || requestBody.isEmpty());
    }
    
    private String getPathParams() {
        // Always an empty object
        return "{}";
    }
    
    public String getHttpMethod() {
        return httpMethod;
    }
    
    public String getUrl() {
        return url;
    }
    
    public String getResponseType() {
        return responseType;
    }
    
    public String getRequestBody() {
        return requestBody;
    }
    
    public String getOptions() {
        return options;
    }
    
    public String getPipe() {
        return pipe;
    }
    
    public boolean isPathEncoded() {
        return pathEncoded;
    }
}
