/*
 * Drives LocalNotification by hand: button1 and each onPause queue a notification due about three
 * seconds later, and button2 and each onResume cancel all stored ones, so leaving the screen
 * schedules one and coming back cancels it. The test JSON has unquoted keys and values, which
 * org.json reads as plain literals. It sets no id, so each queue takes the next counter value.
 */
package com.welvodor.dreammarket.localnotification;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welvodor.dreammarket.R;

/**
 * Manual harness for LocalNotification that uses the layout and ids from com.welvodor.dreammarket.R.
 */
public class TestActivity extends Activity {
    private Button button1;
    private Button button2;
    private StringBuilder testNotification;

    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_test);
        button1 = (Button) findViewById(R.id.button1);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testNotification = new StringBuilder();
                testNotification.append("{");
                testNotification.append("ticker:ticker,");
                testNotification.append("alertTitle:hehe,");
                testNotification.append("alertBody:haha,");
                testNotification.append("alertLaunchImage:ic_launcher,");
                // Seconds since the epoch plus 3; LocalNotification multiplies this by 1000, so
                // the alarm is due up to a second under three seconds from now, because the
                // division drops the milliseconds.
                testNotification.append("firedateunixts:" + (System.currentTimeMillis() / 1000L + 3));
                testNotification.append("}");

                LocalNotification._QueueLocalNotification(TestActivity.this, testNotification.toString());
            }
        });

        button2 = (Button) findViewById(R.id.button2);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalNotification._CancelAllLocalNotifications(TestActivity.this);
            }
        });

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        testNotification = new StringBuilder();
        testNotification.append("{");
        testNotification.append("ticker:ticker,");
        testNotification.append("alertTitle:hehe,");
        testNotification.append("alertBody:haha,");
        testNotification.append("alertLaunchImage:ic_launcher,");
        testNotification.append("firedateunixts:" + (System.currentTimeMillis() / 1000L + 3));
        testNotification.append("}");

        LocalNotification._QueueLocalNotification(TestActivity.this, testNotification.toString());
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Cancelling on resume also removes the alarm that onPause queued if it has not fired yet.
        LocalNotification._CancelAllLocalNotifications(TestActivity.this);
        super.onResume();
    }
}
