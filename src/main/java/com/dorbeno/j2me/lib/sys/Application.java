/*
 * Runs a MIDlet's game loop: the constructor records the singleton and display, startThread runs
 * init on a new thread, and run then schedules tick every 20 ms on a Timer. Each tick either only
 * reacts to the pause flag, only renders while the display is idle, or measures the frame time and
 * calls update. The static flags and timing values are shared with the rest of the program: it
 * sets paused and reads frameDelta and scrollSpeed each frame. destroyApp cancels the timer, and
 * quit goes through destroyApp before notifying the platform.
 */
package com.dorbeno.j2me.lib.sys;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.Display2;

public abstract class Application extends MIDlet implements Runnable
{
    // System
    // ======

    // Application
    public static Application instance = null;
    public static Display display = null;
    /**
     * Becomes true only after init has returned, just before the first tick is scheduled.
     */
    public static boolean started = false;

    // Frames
    public static boolean paused = false;
    public static boolean suspended = false;
    public static boolean busy = false;

    // Time
    public static long startMemory = Runtime.getRuntime().freeMemory();
    /**
     * Wall-clock time of the last measured tick, refreshed on every paused tick as well.
     */
    public static long lastTickTime = System.currentTimeMillis();
    /**
     * Clamped milliseconds of the last frame, 10 to 100; it starts at the 20 ms timer period and
     * is 0 while Display2.frozen is set.
     */
    public static int frameDelta = 20;
    public static int scrollSpeed = 0;

    // Timer
    public Timer timer = new Timer();

    public Application()
    {
        // Set singleton instance, get display
        instance = this;
        display = Display.getDisplay(this);

        // Report memory consumption
        logMemory();
    }

    // MIDlet
    // ======

    public abstract void init();

    public abstract void update();

    public abstract void startApp() throws MIDletStateChangeException;

    public abstract void pauseApp();

    public abstract void render();

    public abstract void onTick();

    public abstract void onIdle();

    // Memory
    // ======

    public static final void logMemory()
    {
        Application.collectGarbage();

        long memoryNow = Runtime.getRuntime().freeMemory();
        // Used memory is measured against the free memory captured when the class loaded, after a
        // fresh collection, so it is negative if more is free now than then.
        long memoryUsed =  startMemory - memoryNow;

        System.out.println("Memory Status: " + memoryUsed + " / " + startMemory + " [" + memoryNow + " free]");
    }

    // Main
    // ====

    public final void startThread()
    {
        try
        {
            // Start application thread
            new Thread(this).start();
        }
        catch (Error e)
        {
            // If thread creation fails with an Error, the whole MIDlet is ended rather than left
            // running without a loop.
            quit();
        }
    }

    public static final void pauseGame()
    {
        // While busy is set the call does nothing; otherwise it marks suspended and blocks the
        // caller for about 100 ms around Display2.suspend, ignoring interrupts.
        if (!busy)
        {
            suspended = true;

            try
            {
                // Sleep for 50 ms
                Thread.sleep(50);
            }
            catch (Exception e) { }

            Display2.suspend();

            try
            {
                // Sleep for 50 ms
                Thread.sleep(50);
            }
            catch (Exception e) { }
        }
    }

    public final void run()
    {
        // Initialise
        init();
        started = true;

        // Start main loop
        // with 20 ms timer
        timer.schedule(new TimerTask()
        {
            public final void run()
            {
                tick();
            }

        }, 0, 20);
    }

    public final void tick()
    {
        // Handle idle/active transition
        if (Display2.activeState > 0 && paused)
            onTick();

        // Handle pause
        if (paused)
        {
            // Keeping lastTickTime current while paused means the first tick after resuming
            // measures about one timer period, not the whole pause.
            lastTickTime = System.currentTimeMillis();

            return;
        }

        // Handle idle state
        if (Display2.activeState == 0)
        {
            // While idle, the frame is only rendered: time is not measured and update is not
            // called, so lastTickTime goes stale and the first active tick is clamped to 100 ms.
            render();

            return;
        }

        // Measure time since last tick
        long nowTime = System.currentTimeMillis();

        // Example: a tick 5 ms after the last one gives 10 after clamping and scrollSpeed 660; a
        // 250 ms gap is clamped to 100, giving scrollSpeed 6600.
        frameDelta = (int)(nowTime - lastTickTime);
        lastTickTime = nowTime;

        // Clamp frame delta
        frameDelta = frameDelta < 10 ? 10 : frameDelta > 100 ? 100 : frameDelta;

        // Scale frame delta to scroll speed
        scrollSpeed = frameDelta * 66;

        if (Display2.frozen)
        {
            // A frozen display still begins a frame and runs update, but with zero time step and
            // zero scroll.
            frameDelta = 0;
            scrollSpeed = 0;
        }

        Display2.beginFrame();

        // Update application
        try
        {
            // Exceptions from update are printed and swallowed, because an uncaught exception in a
            // TimerTask ends the Timer thread and stops all later ticks.
            update();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void destroyApp(boolean unconditional)
    {
        // Cancel timer
        try
        {
            // After cancel, no further tick is scheduled; a tick that is already running still
            // finishes.
            timer.cancel();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static final void quit()
    {
        // Destroy application
        try
        {
            // quit needs instance to be set, and it clears instance only after notifyDestroyed.
            instance.destroyApp(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Notify midlet is destroyed
        instance.notifyDestroyed();
        instance = null;
    }

    public static final void collectGarbage()
    {
        System.gc();
    }
} // End of Application.java class
