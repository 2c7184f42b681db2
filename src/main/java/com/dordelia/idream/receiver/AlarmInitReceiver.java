/*
 * Reschedules upcoming alarms through Alarms.setNextAlerts on every broadcast received, ignoring
 * the intent's action and extras.
 */
package com.dordelia.idream.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordelia.idream.model.Alarms;

public class AlarmInitReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Alarms.setNextAlerts(context);
    }
}
