// Stand-in for the Unity player's activity (com.unity3d.player.UnityPlayerActivity): an
// AppCompatActivity that creates the Unity view, mUnityPlayer, in onCreate.
package com.unity3d.player;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class UnityPlayerActivity extends AppCompatActivity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not set as the content view, unlike Unity's activity.
        mUnityPlayer = new UnityPlayer(this);
    }
}
