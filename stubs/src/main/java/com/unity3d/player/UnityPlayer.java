// Stand-in for Unity's UnityPlayer: the activity the game currently runs in.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
