package host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the website's welfare page (not rebuilt), which the parent center's welfare tab
 * loads: a plain HTML page whose links call the tab's JS object "activity" as the real page does.
 * The WeChat tab's bind page is WxServer's. Also lets the operator turn the interstitial switch
 * on, which switches.json keeps off.
 */
public class ParentCenterPages {

    /** The server's value of the media switch "infix" (the interstitial); null keeps switches.json's. */
    private static String infix;

    /** From the console: host.ParentCenterPages.infix 1 turns the interstitial on from the next start. */
    public static void infix(String value) {
        infix = value;
    }

    static void register(BackendServer server) {
        server.endpoints.put("benefits/index.shtml", request -> {
            request.contentType = "text/html; charset=utf-8";
            return BackendServer.utf8("<html><head><title>Welfare</title></head><body><h1>Welfare</h1>"
                    + "<p><a href=\"javascript:activity.sendUmengExposure()\">Rewards</a></p>"
                    + "<p><a href=\"javascript:activity.installRecommand('1')\">Get the app</a></p></body></html>");
        });
        // Registered before TokenEndpoints' api.php/v2/get_all_switch, so it answers first: that
        // answer, with the interstitial switch the operator set.
        server.endpoints.put("v2/get_all_switch", request -> {
            byte[] answer = server.endpoints.get("api.php/v2/get_all_switch").answer(request);
            if (infix == null) {
                return answer;
            }
            JsonObject reply = JsonParser.parseString(new String(answer, StandardCharsets.UTF_8)).getAsJsonObject();
            reply.getAsJsonObject("data").getAsJsonObject("media").addProperty("infix", infix);
            return BackendServer.utf8(reply.toString());
        });
    }
}
