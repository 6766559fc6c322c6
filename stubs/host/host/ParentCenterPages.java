package host;

/**
 * Stand-in for the website's welfare page (not rebuilt), which the parent center's welfare tab
 * loads: a plain HTML page whose links call the tab's JS object "activity" as the real page does.
 * The WeChat tab's bind page is WxServer's.
 */
public class ParentCenterPages {

    static void register(BackendServer server) {
        server.endpoints.put("benefits/index.shtml", request -> {
            request.contentType = "text/html; charset=utf-8";
            return BackendServer.utf8("<html><head><title>Welfare</title></head><body><h1>Welfare</h1>"
                    + "<p><a href=\"javascript:activity.sendUmengExposure()\">Rewards</a></p>"
                    + "<p><a href=\"javascript:activity.installRecommand('1')\">Get the app</a></p></body></html>");
        });
    }
}
