/*
 * Runnable that ends the whole process when run.
 */
package com.zenbevio.launcher;

final class AppExitRunnable implements Runnable {

     @Override
     public void run() {
         // Status zero reports normal termination; this call never returns.
         System.exit(0);
     }
}
