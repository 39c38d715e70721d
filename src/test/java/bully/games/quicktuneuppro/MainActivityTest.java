/*
 * Drives MainActivity under Robolectric. Each test calls open() to register two sensors, set up
 * the activity and fetch its preference fragment. click() taps a preference by key and returns the
 * newest dialog. idleUntil keeps the main looper running so that background tune-up threads can
 * post their progress messages and toasts. The tests check the entry order and action-bar colour,
 * each tune-up's staged messages and toasts, the market intents, and the daily alarm with its
 * notification.
 */
package bully.games.quicktuneuppro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Looper;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private MainActivity.PrefsFragment fragment;

	private void open(){
		// The fragment lists the device's sensors when it is created
		SensorManager sensors=(SensorManager)RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		for(String name:new String[]{"Accelerometer","Gyroscope"}){
			// Both sensors are made as accelerometers and differ only by name, and the names are
			// all assertListsSensors checks.
			Sensor sensor=ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
			shadowOf(sensor).setName(name);
			shadowOf(sensors).addSensor(sensor);
		}
		// setup() runs create, start and resume, so the fragment is attached before it is looked
		// up.
		controller=Robolectric.buildActivity(MainActivity.class).setup();
		activity=controller.get();
		fragment=(MainActivity.PrefsFragment)activity.getFragmentManager().findFragmentById(R.id.container);
	}

	private ProgressDialog click(String key){
		fragment.findPreference(key).performClick(fragment.getPreferenceScreen());
		// Store entries open no dialog, so their callers ignore what comes back.
		return (ProgressDialog)ShadowDialog.getLatestDialog();
	}

	private static String message(ProgressDialog dialog){
		return shadowOf(dialog).getMessage().toString();
	}

	private static void assertListsSensors(String message){
		// The surrounding newlines require each name to stand on its own line of the message, not
		// merely appear inside other text.
		assertTrue(message.contains("\nAccelerometer\n")&&message.contains("\nGyroscope\n"));
	}

	// Runs the main looper while a tune-up thread sleeps, until done holds or the seconds are up
	private static void idleUntil(BooleanSupplier done,int seconds) throws InterruptedException{
		// The 1000L widens the product to long, so long timeouts cannot overflow int.
		long end=System.currentTimeMillis()+seconds*1000L;
		// Running out of time is not a failure here; callers assert afterwards, as waitForToasts
		// does with its exact count.
		while(!done.getAsBoolean()&&System.currentTimeMillis()<end){
			shadowOf(Looper.getMainLooper()).idle();
			// The pause gives the worker thread time to post before the looper is idled again.
			Thread.sleep(50);
		}
	}

	private static void waitForToasts(int count,int seconds) throws InterruptedException{
		idleUntil(()->ShadowToast.shownToastCount()>=count,seconds);
		// Exact equality also catches an unexpected extra toast.
		assertEquals(count,ShadowToast.shownToastCount());
	}

	@Test
	public void opensWithItsEntriesUnderTheColouredBar(){
		open();
		String[] keys={"quicktune","memorytune","sensortune","displaytune","batterytune","junkdelete","rate","moreapps"};
		assertEquals(keys.length,fragment.getPreferenceScreen().getPreferenceCount());
		for(int i=0;i<keys.length;i++)
			assertEquals(keys[i],fragment.getPreferenceScreen().getPreference(i).getKey());
		int id=activity.getResources().getIdentifier("action_bar_container","id","android");
		// The colour is read by reflection from the background field of the platform's action-bar
		// container view.
		assertEquals(0xFF0B3861,((ColorDrawable)ReflectionHelpers.getField(activity.findViewById(id),"mBackground")).getColor());
	}

	@Test
	public void quickTuneUpStepsThroughItsStagesThenCloses() throws InterruptedException{
		open();
		ProgressDialog dialog=click("quicktune");
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals("Device Model: "+Build.MODEL+"\nAndroid Version: "+Build.VERSION.RELEASE,shadowOf(dialog).getTitle());
		String[] stages={"Performing memory tuneUp.","Performing sensor calibration...\n",
				"Performing Display calibration...","Performing battery calibration..."};
		for(int i=0;i<stages.length;i++){
			String before=message(dialog);
			// Each stage is detected as any change from the previous message snapshot, with up to
			// 12 seconds allowed per stage.
			idleUntil(()->!message(dialog).equals(before),12);
			assertTrue(message(dialog).startsWith(stages[i]));
			// The second stage, index 1, is sensor calibration, whose message lists the sensors.
			if(i==1) assertListsSensors(message(dialog));
		}
		// Two toasts are expected: "TuneUp successful" and then, last, "Calibration successful".
		waitForToasts(2,12);
		assertFalse(dialog.isShowing());
		assertEquals("Calibration successful",ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowToast.showedToast("TuneUp successful"));
		// Rotating the device mid-run recreates the screen: its dialog goes with it, and the run still ends in its toasts
		ProgressDialog rotated=click("quicktune");
		// recreate() destroys and rebuilds the activity while the tune-up thread keeps running.
		controller.recreate();
		assertFalse(rotated.isShowing());
		// Toast counts are cumulative since the test began, so 4 means the second run added its
		// two; 52 seconds covers a whole run.
		waitForToasts(4,52);
	}

	@Test
	public void eachSingleTuneUpEndsInItsToast() throws InterruptedException{
		open();
		String[][] tuneUps={{"memorytune","Memory TuneUp successful"},{"sensortune","sensor calibration successful"},
				{"displaytune","Display calibration successful"},{"batterytune","Battery TuneUp successful"}};
		for(int i=0;i<tuneUps.length;i++){
			ProgressDialog dialog=click(tuneUps[i][0]);
			assertTrue(dialog.isShowing());
			if(i==1) assertListsSensors(message(dialog));
			// The count grows by one per entry, so i+1 means this entry's toast has arrived.
			waitForToasts(i+1,12);
			assertFalse(dialog.isShowing());
			assertEquals(tuneUps[i][1],ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void storeEntriesOpenTheirMarketLinks(){
		open();
		String[][] links={{"junkdelete","market://details?id=com.example.junkcleaner"},
				{"rate","market://details?id=bully.games.quicktuneuppro"},{"moreapps","market://search?q=pub:Sample Studio"}};
		for(String[] link:links){
			click(link[0]);
			// getNextStartedActivity consumes the intent, so each iteration sees only its own
			// click.
			Intent started=shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW,started.getAction());
			assertEquals(link[1],started.getDataString());
		}
	}

	@Test
	public void eachStartKeepsOneDailyReminderThatNotifiesAndOpensTheApp() throws PendingIntent.CanceledException{
		open();
		// A second activity start must replace the alarm rather than add one, leaving a single
		// scheduled alarm.
		Robolectric.setupActivity(MainActivity.class);
		List<ShadowAlarmManager.ScheduledAlarm> alarms=shadowOf((AlarmManager)activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		assertEquals(1,alarms.size());
		assertEquals(AlarmManager.INTERVAL_DAY,alarms.get(0).getIntervalMs());
		// Sending the PendingIntent delivers the broadcast at once instead of advancing the clock;
		// idling then runs onReceive.
		alarms.get(0).operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> notifications=shadowOf((NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1,notifications.size());
		// getSavedIntent exposes the Intent wrapped in the notification's tap action.
		Intent tap=shadowOf(notifications.get(0).contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(),tap.getComponent().getClassName());
	}
}
