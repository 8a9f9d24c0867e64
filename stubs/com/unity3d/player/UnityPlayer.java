// Stand-in for the Unity player (com.unity3d.player.UnityPlayer): a plain FrameLayout where the game
// view would be. UnitySendMessage records each message and prints it as one line.
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    private static final List<String> sentMessages = Collections.synchronizedList(new ArrayList<>());

    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * Only records and prints; Unity delivers it to the GameObject.
     */
    public static void UnitySendMessage(String obj, String method, String msg) {
        String line = "UnitySendMessage " + obj + "." + method + "(" + msg + ")";
        sentMessages.add(line);
        System.out.println(line);
    }

    /** The lines printed so far, oldest first. */
    public static List<String> getSentMessages() {
        synchronized (sentMessages) {
            return new ArrayList<>(sentMessages);
        }
    }
}
