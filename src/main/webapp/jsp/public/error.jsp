<%@ page contentType="text/html;charset=UTF-8" import="org.lorvalix.next.web.ErrorResponse" %><%!
    private static String escape(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
%><%
    ErrorResponse error = (ErrorResponse) request.getAttribute("error.response");
    Object result = error == null ? null : error.getResult();
    Object message = result instanceof Throwable ? ((Throwable) result).getMessage() : result;
%><html>
<head><title>Error</title></head>
<body>
<h1>Error</h1>
<p class="code"><%= error == null ? "" : escape(error.getErrorCode()) %></p>
<p class="message"><%= escape(message) %></p>
</body>
</html>
