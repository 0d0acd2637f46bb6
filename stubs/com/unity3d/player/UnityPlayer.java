/*
 * Stand-in for the Unity engine's UnityPlayer, which hosts the game this SDK serves; the engine
 * is not rebuilt here. A message to the game is only written to the log.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

	public static void UnitySendMessage(String objectName, String methodName, String message) {
		Log.i("UnityPlayer", "UnitySendMessage " + objectName + "." + methodName + "(" + message + ")");
	}
}
