/*
 * Holds string constants whose values equal their field names, grouped by launch, attribution,
 * push, new-user, ad-format and device-architecture topics.
 */
package selriTo.common;

public class EventName {

    public static final String launcher_time = "launcher_time";

    public static final String utm = "utm";

    public static final String init_launcher_page = "init_launcher_page";
    public static final String new_user_init_launcher_page = "new_user_init_launcher_page";
    public static final String push_click = "push_click";
    public static final String push_receiver = "push_receiver";

    public static final String new_user_onResume = "new_user_onResume";

    /**
     * The ad SDK and os_arch fields below are not final, so any code can reassign them at runtime,
     * unlike the final fields above.
     */
    public static String video_sdk_request = "video_sdk_request";
    public static String video_sdk_impression = "video_sdk_impression";
    /**
     * Only the video group has a rewarded event; the interstitial and banner groups have request,
     * impression and click only.
     */
    public static String video_sdk_rewarded = "video_sdk_rewarded";
    public static String video_sdk_click = "video_sdk_click";

    public static String interstitial_sdk_request = "interstitial_sdk_request";
    public static String interstitial_sdk_impression = "interstitial_sdk_impression";
    public static String interstitial_sdk_click = "interstitial_sdk_click";

    public static String banner_sdk_request = "banner_sdk_request";
    public static String banner_sdk_impression = "banner_sdk_impression";
    public static String banner_sdk_click = "banner_sdk_click";

    public static String os_arch = "os_arch";
}
