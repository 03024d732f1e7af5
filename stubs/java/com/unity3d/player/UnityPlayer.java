package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's UnityPlayer, which the game that loads this library provides.
 * It is not the engine: the host (or the example) sets currentActivity, and UnitySendMessage
 * prints each message and keeps it in {@link #messages}. Left out of the packaged jar.
 */
public class UnityPlayer {

    public static Activity currentActivity;

    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        String message = gameObject + "." + method + "(" + arg + ")";
        System.out.println("UnitySendMessage " + message);
        synchronized (messages) {
            messages.add(message);
        }
    }
}
