/*
 * Holds a snapshot of one running process: its ActivityManager app, service and task records,
 * Debug memory figures, a ProcInfo, package data, a process name, and user and system time
 * counters. It carries this snapshot across process boundaries through Parcel. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so adding or moving a
 * field means changing both methods the same way.
 */
package com.jrummyapps.android.app.processes;

import android.app.ActivityManager;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Parcel;
import android.os.Parcelable;

public class Task implements Parcelable {

    /**
     * Array of process-name strings that callers can use. The class itself only declares it and
     * never reads it.
     */
    public static final String[] systemProcessNames = {
            "android", "com.google.process", "com.nuance.android", "system", "com.htc.launcher",
            "com.sec.android.app.twlauncher", "com.android.systemui", "com.android.phone", "com.android.launcher",
            "com.htc.launcher", "com.sec.android.app.twlauncher", "com.motorola.blur.home", "com.motorola.blur.service.blur",
            "com.motorola.blur.providers.contacts", "com.motorola.batterymanager", "android.tts", "com.motorola.usb",
            "com.google.process.gapps", "android.process.acore"
    };

    public static final Parcelable.Creator<Task> CREATOR = new TaskCreator();

    public final ActivityManager.RunningAppProcessInfo appProcess;
    public final ActivityManager.RunningServiceInfo serviceInfo;
    public final ActivityManager.RunningTaskInfo taskInfo;
    public final Debug.MemoryInfo memoryInfo;
    public final ProcInfo procInfo;
    public final long userTime;
    public final long systemTime;
    private String processName;
    private PackageInfo packageInfo;

    /**
     * The read order must match writeToParcel: six parcelables, then the name, then the two longs.
     * A single mismatch shifts every later value into the wrong field.
     */
    protected Task(Parcel in) {
        appProcess = in.readParcelable(ActivityManager.RunningAppProcessInfo.class.getClassLoader());
        serviceInfo = in.readParcelable(ActivityManager.RunningServiceInfo.class.getClassLoader());
        taskInfo = in.readParcelable(ActivityManager.RunningTaskInfo.class.getClassLoader());
        memoryInfo = in.readParcelable(Debug.MemoryInfo.class.getClassLoader());
        procInfo = in.readParcelable(ProcInfo.class.getClassLoader());
        packageInfo = in.readParcelable(PackageInfo.class.getClassLoader());
        processName = in.readString();
        userTime = in.readLong();
        systemTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeParcelable records a null marker for a null object, and readParcelable returns null
        // for that marker. Any of the six objects may therefore be absent and still round-trip as
        // null.
        parcel.writeParcelable(appProcess, i);
        parcel.writeParcelable(serviceInfo, i);
        parcel.writeParcelable(taskInfo, i);
        parcel.writeParcelable(memoryInfo, i);
        parcel.writeParcelable(procInfo, i);
        parcel.writeParcelable(packageInfo, i);
        parcel.writeString(processName);
        parcel.writeLong(userTime);
        parcel.writeLong(systemTime);
    }
}
