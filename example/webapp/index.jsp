<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="wf" uri="urn:javabuilder:webfigures" %>
<!DOCTYPE html>
<html>
<head><title>WebFigure</title></head>
<body>
<p>The default figure, embedded with the web-figure tag:</p>
<wf:web-figure/>
</body>
</html>
