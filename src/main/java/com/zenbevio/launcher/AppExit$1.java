package com.zenbevio.launcher;

final class AppExit$1 implements Runnable {

     @Override
     public void run() {
         // Ends the whole process with status 0, skipping any pending lifecycle callbacks.
         System.exit(0);
     }
}
