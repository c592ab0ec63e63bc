// Shows one figure on the interface page: asks /properties for its size and background (JSONP,
// answered with a call to jsoncallback), then shows its /render image.
var webfigure = {
    // name=...&scope=... for the figure named in the page's form
    query: function () {
        var form = document.getElementById("webfigure");
        return "name=" + encodeURIComponent(form.elements["name"].value) +
            "&scope=" + encodeURIComponent(form.elements["scope"].value);
    },

    load: function () {
        var script = document.createElement("script");
        script.type = "text/javascript";
        script.src = "properties?" + webfigure.query();
        document.getElementsByTagName("head")[0].appendChild(script);
    },

    // Shows the figure rendered at the given size and view
    show: function (width, height, azimuth, elevation) {
        var img = document.getElementById("figure");
        img.width = width;
        img.height = height;
        img.src = "render?" + webfigure.query() + "&width=" + width + "&height=" + height +
            "&rotation=" + azimuth + "&elevation=" + elevation + "&imageFormat=png";
    }
};

// Called by the /properties answer with the figure's background colour, size, azimuth and elevation
function jsoncallback(properties) {
    var form = document.getElementById("webfigure");
    document.body.style.backgroundColor = properties.backgroundColor;
    webfigure.show(properties.width, properties.height,
        form.elements["azimuth"].value, form.elements["elevation"].value);
}
