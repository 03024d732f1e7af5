package selriTo.common;

import android.content.Context;

import com.umeng.analytics.game.UMGameAgent;

import java.util.Map;

/**
 * Thin pass-through to UMGameAgent; every method forwards its arguments unchanged.
 */
public class StatisticsUtils {

    /**
     * Event with a single label string.
     */
    public static void onEvent(Context context, String eventId, String label) {
        UMGameAgent.onEvent(context, eventId, label);
    }

    /**
     * 统计点击行为各属性被触发的次数
     *
     * @param context 上下文
     * @param eventId 所触发的事件ID
     */
    public static void onEvent(Context context, String eventId) {
        UMGameAgent.onEvent(context, eventId);
    }

    /**
     * 统计点击行为各属性被触发的次数，并传递属性
     *
     * @param context
     * @param eventId
     * @param m
     */
    public static void onEvent(Context context, String eventId, Map<String, String> m) {
        UMGameAgent.onEvent(context, eventId, m);
    }

    /**
     * 带复杂参数类型的自定义事件统计
     * @param context
     * @param eventId
     * @param attributes
     * @param duration
     */
    public static void onEventValue(Context context, String eventId, Map<String, String> attributes, int duration) {
        // The duration is passed on without any unit conversion.
        UMGameAgent.onEventValue(context, eventId, attributes,duration);
    }

}
