// Stand-in for Unity's UnityPlayerActivity (Unity's runtime, not part of this build): a plain
// Activity the game's main activity extends; the engine and its view are not rebuilt.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
