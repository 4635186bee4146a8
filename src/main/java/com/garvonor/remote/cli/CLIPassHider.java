package com.garvonor.remote.cli;

public class CLIPassHider implements Runnable {
    volatile boolean hide = true;

    // Keeps overwriting the last typed character on the console until stopped.
    public void run() {
        // This busy loop prints a backspace and a space until stopRunning clears the flag. The
        // flag is volatile so another thread's change becomes visible here.
        while (hide) {
            System.out.print("\b ");
        }
    }

    public void stopRunning() {
        this.hide = false;
    }
}
