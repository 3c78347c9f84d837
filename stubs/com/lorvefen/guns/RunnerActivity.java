// Stand-in for the game engine's runner activity: it only publishes itself and a main-thread
// handler, as the engine does before any extension is called.
package com.lorvefen.guns;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class RunnerActivity extends Activity {

    public static Activity CurrentActivity;
    public static Handler ViewHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CurrentActivity = this;
        ViewHandler = new Handler(Looper.getMainLooper());
    }
}
