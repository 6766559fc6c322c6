package host;

/**
 * Stand-in for the website's parent-center pages (not rebuilt): the welfare page the welfare tab
 * loads and the WeChat bind page the WeChat tab loads, each a plain HTML page whose links call the
 * tab's JS object "activity" as the real pages do.
 */
public class ParentCenterPages {

    static void register(BackendServer server) {
        server.endpoints.put("benefits/index.shtml", request -> page(request, "Welfare",
                "<p><a href=\"javascript:activity.sendUmengExposure()\">Rewards</a></p>"
                        + "<p><a href=\"javascript:activity.installRecommand('1')\">Get the app</a></p>"));
        // index/Bind/index/type/<1 tablet, 2 phone>/hasweixin/<0|1>/deviceid/<id>
        server.endpoints.put("index/Bind/index", request -> {
            String[] parts = request.path.substring(request.path.indexOf("index/Bind/index/") + 17).split("/");
            StringBuilder fields = new StringBuilder();
            for (int i = 0; i + 1 < parts.length; i += 2) {
                fields.append("<p>").append(parts[i]).append(": ").append(parts[i + 1]).append("</p>");
            }
            return page(request, "Bind WeChat", fields + "<p><a href=\"javascript:activity.bindSuccess()\">Bind</a></p>");
        });
    }

    private static byte[] page(BackendServer.Request request, String title, String body) {
        request.contentType = "text/html; charset=utf-8";
        return BackendServer.utf8("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
    }
}
