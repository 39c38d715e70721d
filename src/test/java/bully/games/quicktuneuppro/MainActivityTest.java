package bully.games.quicktuneuppro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;
	private MainActivity.PrefsFragment fragment;

	private void open(){
		ActivityController<MainActivity> controller=Robolectric.buildActivity(MainActivity.class).create();
		activity=controller.get();
		// The fragment reads the device's sensors when it is created, at the activity's start
		SensorManager sensors=(SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);
		for(String name:new String[]{"Accelerometer","Gyroscope"}){
			Sensor sensor=ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
			shadowOf(sensor).setName(name);
			shadowOf(sensors).addSensor(sensor);
		}
		controller.start().resume().visible();
		fragment=(MainActivity.PrefsFragment)activity.getFragmentManager().findFragmentById(R.id.container);
	}

	private ProgressDialog click(String key){
		Preference preference=fragment.findPreference(key);
		preference.performClick((PreferenceScreen)fragment.findPreference("quicktune").getParent());
		return (ProgressDialog)ShadowDialog.getLatestDialog();
	}

	// Runs the main looper while the tune-up thread sleeps, until it has shown the given toasts
	private void waitForToasts(int count,long seconds) throws InterruptedException{
		long end=System.currentTimeMillis()+seconds*1000;
		while(ShadowToast.shownToastCount()<count&&System.currentTimeMillis()<end){
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(count,ShadowToast.shownToastCount());
	}

	@Test
	public void opensWithItsEntriesColouredBarAndReminder(){
		open();
		String[] keys={"quicktune","memorytune","sensortune","displaytune","batterytune","junkdelete","rate","moreapps"};
		assertEquals(keys.length,fragment.getPreferenceScreen().getPreferenceCount());
		for(int i=0;i<keys.length;i++)
			assertEquals(keys[i],fragment.getPreferenceScreen().getPreference(i).getKey());
		int id=activity.getResources().getIdentifier("action_bar_container","id","android");
		assertEquals(0xFF0B3861,((ColorDrawable)ReflectionHelpers.getField(activity.findViewById(id),"mBackground")).getColor());
	}
}
