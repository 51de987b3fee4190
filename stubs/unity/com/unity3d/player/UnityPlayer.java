// Stand-in for Unity's UnityPlayer (Unity's runtime, not part of this build): UnitySendMessage
// hands each message to whoever plays the engine's part (the launcher prints it, a test reads it).
package com.unity3d.player;

public class UnityPlayer {

    /** The engine's side: receives what the game's scripts would. */
    public interface MessageReceiver {
        void receive(String gameObject, String method, String message);
    }

    public static MessageReceiver receiver;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        if (receiver != null) {
            receiver.receive(gameObject, method, message);
        }
    }
}
