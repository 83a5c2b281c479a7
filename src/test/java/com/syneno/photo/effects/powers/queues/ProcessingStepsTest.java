/*
 * Drives the processing tasks on pictures drawn by picture(): a full queue through
 * QueueDispatcher, single AI steps through runAi, a cancelled AIImageProcess run, per-model
 * dispatchers that broadcast their outcome, the choice of failure dialog and the parsing of
 * load.json. Work runs off the main thread and reports through listeners that count down a
 * CountDownLatch. await pumps the main looper and its clock until the latch reaches zero, so
 * results posted back to the main thread are delivered. Files under the cache directories carry
 * results between steps and between runs.
 */
package com.syneno.photo.effects.powers.queues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.syneno.photo.effects.FileConfig;
import com.syneno.photo.effects.R;
import com.syneno.photo.effects.cutouteffect.res.ArtCutEffectRes;
import com.syneno.photo.effects.powers.preprocess.ProcessBean;
import com.syneno.photo.effects.powers.preprocess.ProcessListForEffect;
import com.syneno.photo.effects.powers.preprocess.ProcessListForModel;
import com.syneno.photo.effects.powers.utils.FixedAppExecutor;
import com.syneno.photo.effects.powers.view.PowerDialogContoraller;
import com.syneno.photo.effects.pre.EffectModelCmdManager;
import com.syneno.photo.effects.pre.PreEffectBean;
import com.syneno.photo.effects.ui.ModelResultActions;

import org.cyvirix.aiimage.AIImageError;
import org.cyvirix.aiimage.AIImageProcess;
import org.cyvirix.aiimage.RequestCache;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The processing steps on pictures made here. The AI step loads the native stand-in, which a JVM
 * binds to one class loader: every test class that reaches AIImageProcess has this configuration
 * (one Robolectric sandbox).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProcessingStepsTest {

    /**
     * Shared by every helper, so all pictures and cache files live in this one application's
     * directories.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A white picture with a red block in the middle, written as PNG with no alpha channel, as a photo. */
    private Uri picture(String name) throws Exception {
        // 120x160 with a red block over x 30..89 and y 40..119, so pixel (60, 80) is red and (2,
        // 2) lies in the white border; later assertions rely on both points.
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(false);
        bitmap.eraseColor(Color.WHITE);
        for (int y = 40; y < 120; y++) {
            for (int x = 30; x < 90; x++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        // Each caller gives its own name, so pictures from different tests do not overwrite one
        // another in the cache directory.
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Every call returns a new object with the same name, and the tests rely on paths computed
     * from one instance matching the files the tasks wrote with another.
     */
    private static ArtCutEffectRes effect() {
        ArtCutEffectRes res = new ArtCutEffectRes();
        res.setResName("neon");
        return res;
    }

    /** Runs the main looper and moves the clock on (the AI step polls every 3 s) until done. */
    private static void await(CountDownLatch latch) throws InterruptedException {
        // Up to 500 rounds of 500 ms give 250 s of looper time, enough for many 3 s polls, and at
        // most about 10 s of real waiting; the loop stops as soon as the latch is open.
        for (int i = 0; i < 500 && latch.getCount() > 0; i++) {
            // idleFor advances the paused main looper's clock and runs what became due, which is
            // what lets delayed posts such as the poll fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // The short real wait gives background threads time to reach their next step before
            // the clock moves again.
            latch.await(20, TimeUnit.MILLISECONDS);
        }
        // A latch still above zero fails the test here instead of hanging it.
        assertEquals(0, latch.getCount());
    }

    /**
     * The type is fixed at "t"; the name chooses the step and the value is its argument, such as
     * "" for an AI step with no type.
     */
    private static ProcessBean step(String name, String value) {
        ProcessBean bean = new ProcessBean();
        bean.setType("t");
        bean.setName(name);
        bean.setValue(value);
        return bean;
    }

    @Test
    public void singlePictureQueueDecodesCutsRunsAiAndSavesEveryModel() throws Exception {
        // The queue decodes the picture, cuts it out, runs the AI step and saves the same result
        // twice, at model indices 0 and 1.
        QueueDispatcher dispatcher = new QueueDispatcher();
        QueueTask[] tasks = {new GetPngQueneTask(app, picture("one.png"), 1680), new CutPastQueueTask(app),
                new AiImageQueueTask(app), new PutPnGQueueTask(app, effect(), 0), new PutPnGQueueTask(app, effect(), 1)};
        ((AiImageQueueTask) tasks[2]).setType("cartoon");
        for (QueueTask task : tasks) {
            // dispatcher.new binds each inner listener to this dispatcher, so every task's report
            // goes back to the dispatcher that owns the queue.
            task.setOnQueueTaskListener(dispatcher.new ImplOnQueueTaskListener());
            dispatcher.taskQueue.add(task);
        }
        CountDownLatch done = new CountDownLatch(1);
        AtomicInteger failures = new AtomicInteger();
        // onFail and onAllTaskFinish both open the latch, so the test ends on the first failure as
        // well; the failures counter tells the two apart.
        dispatcher.AsyncLoad(null, new QueueDispatcher.QueueResultListener() {
            public void onOneTaskSuccBeforeLoadNext(QueueTask t, Bitmap b, QueueTask next, int loaded, int total) {
            }

            public void onOneTaskBeginToLoad(QueueTask t, int loaded, int total) {
            }

            public void onFail(QueueTask t) {
                failures.incrementAndGet();
                done.countDown();
            }

            public void onAllTaskFinish() {
                done.countDown();
            }
        });
        await(done);

        assertEquals(0, failures.get());
        for (int i = 0; i < 2; i++) {
            // Both saves hold the processed picture at the source's 120x160, read back from the
            // paths FileConfig computes for each index.
            Bitmap saved = BitmapFactory.decodeFile(FileConfig.getUserEffectPicCacheFilePathName(app, effect(), i));
            assertEquals(120, saved.getWidth());
            assertEquals(160, saved.getHeight());
            // the cut-out's transparent background, sent to the AI step as JPEG, is no longer white
            assertTrue(saved.getPixel(2, 2) != Color.WHITE);
        }
    }

    /** Runs one AI step on the picture and returns the task once it has reported. */
    private AiImageQueueTask runAi(Bitmap source, String type, Bitmap[] result) throws Exception {
        // A new task is built for every run; the array carries the bitmap out of the listener and
        // is reset to null on failure, so an earlier run's result cannot pass for this one.
        AiImageQueueTask task = new AiImageQueueTask(app);
        task.setType(type);
        CountDownLatch done = new CountDownLatch(1);
        task.setOnQueueTaskListener(new QueueTask.OnQueueTaskListener() {
            public void onLoad(QueueTask t, Bitmap bitmap) {
                result[0] = bitmap;
                done.countDown();
            }

            public void onFail(QueueTask t) {
                result[0] = null;
                done.countDown();
            }
        });
        task.load(source);
        await(done);
        return task;
    }

    @Test
    public void aiStepDeliversTheServiceImageThenTheCachedOneAndReportsItsErrors() throws Exception {
        // Emptying processed/ and request/ makes the count of one cached file below exact;
        // listFiles returns null for a missing directory, which the loop guard allows.
        File processed = new File(app.getExternalCacheDir(), "processed");
        File request = new File(app.getExternalCacheDir(), "request");
        for (File dir : new File[]{processed, request}) {
            File[] old = dir.listFiles();
            for (int i = 0; old != null && i < old.length; i++) {
                old[i].delete();
            }
        }
        Bitmap source = BitmapFactory.decodeFile(picture("ai.png").getPath());
        Bitmap[] result = new Bitmap[1];

        // through the service: the uploaded picture comes back and is kept as processed/<key>.jpg
        runAi(source, "cartoon", result);
        assertEquals(120, result[0].getWidth());
        // The red and green thresholds allow for JPEG loss while still proving the red block came
        // back at (60, 80).
        assertTrue(Color.red(result[0].getPixel(60, 80)) > 200 && Color.green(result[0].getPixel(60, 80)) < 60);
        File[] cached = processed.listFiles();
        assertEquals(1, cached.length);
        // Stripping the "_cartoon.jpg" suffix leaves the key, which the saved request file for the
        // sketch type below is named after.
        String md5 = cached[0].getName().replace("_cartoon.jpg", "");

        // a cached result is delivered without the service: put another picture in its place
        try (FileOutputStream out = new FileOutputStream(cached[0])) {
            // A 10x10 image cannot come from the 120x160 upload, so a width of 10 on the next run
            // proves the cached file was delivered.
            Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        runAi(source, "cartoon", result);
        assertEquals(10, result[0].getWidth());

        // a saved job the service does not know is uploaded again
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(request, md5 + "_sketch.txt")))) {
            out.writeObject(new RequestCache("no-such-job", "sketch", "gone.jpg"));
        }
        runAi(source, "sketch", result);
        // A height of 160 matches the source, showing that the unknown job led to a fresh upload
        // instead of a failure.
        assertEquals(160, result[0].getHeight());

        // no type, and no picture
        AiImageQueueTask failed = runAi(source, "", result);
        assertNull(result[0]);
        assertEquals(AIImageError.AIImageErrorCode.AIIMAGE_UNSUPPORTED_TYPE, failed.getError().mCode);
        failed = runAi(null, "cartoon", result);
        assertNull(result[0]);
        // A null picture fails without setting any error, unlike the empty type, which records
        // AIIMAGE_UNSUPPORTED_TYPE.
        assertNull(failed.getError());
    }

    @Test
    public void aiStepShrinksALargePictureToItsBudget() throws Exception {
        // 2400x1800 is 4,320,000 pixels, about 2.08 times the 2,073,600 of 1920x1080.
        Bitmap large = Bitmap.createBitmap(2400, 1800, Bitmap.Config.ARGB_8888);
        Bitmap[] result = new Bitmap[1];
        // the service hands back the request: above 1920x1080 pixels it is just within that budget
        runAi(large, "cartoon", result);
        long pixels = (long) result[0].getWidth() * result[0].getHeight();
        // The lower bound of 90 percent, 1,866,240 pixels, checks that the picture was shrunk only
        // as far as needed, not far below the budget.
        assertTrue(pixels <= 1920 * 1080 && pixels > 1920 * 1080 * 9 / 10);
        // the "sr" type, read from an effect's steps, halves both sides between one and four budgets
        runAi(large, new String("sr"), result);
        assertEquals(1200, result[0].getWidth());
        assertEquals(900, result[0].getHeight());
    }

    @Test
    public void aCancelledAiRunLeavesNoStepForTheNextRun() throws Exception {
        // A file appears in request/ once the first upload has been saved with its job, which
        // marks the point to cancel.
        File request = new File(app.getExternalCacheDir(), "request");
        CountDownLatch done = new CountDownLatch(1);
        Object[] outcome = new Object[1];
        AIImageProcess process = new AIImageProcess(app, new AIImageProcess.AIImageProcessListener() {
            public void onImageProcessFailed(AIImageError error) {
                outcome[0] = error.mCode;
                done.countDown();
            }

            public void onImageProcessed(Bitmap bitmap) {
                outcome[0] = bitmap;
                done.countDown();
            }
        });
        process.processImage(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), "cartoon");
        // Up to 500 real sleeps of 10 ms; list() returns null while the directory does not exist
        // yet.
        for (int i = 0; i < 500 && (request.list() == null || request.list().length == 0); i++) {
            Thread.sleep(10);  // uploaded, its status poll waiting
        }
        // After the cancel a new run must be accepted at once, and the single result the latch
        // waits for must belong to it: a width of 20, not the cancelled run's 40.
        process.cancelProcess();
        assertEquals(AIImageError.AIImageErrorCode.AIIMAGE_SUCCESS,
                process.processImage(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888), "cartoon"));
        await(done);
        // The outcome is passed as the failure message, so an error code shows up in the report
        // when no bitmap arrived.
        assertTrue(String.valueOf(outcome[0]), outcome[0] instanceof Bitmap);
        assertEquals(20, ((Bitmap) outcome[0]).getWidth());
    }

    @Test
    public void modelDispatchersBroadcastAndSaveTheDecodedPictureWhenAStepFails() throws Exception {
        // One report is expected per model, whether it is a completion or a failure.
        CountDownLatch reports = new CountDownLatch(3);
        AtomicInteger completes = new AtomicInteger();
        AtomicInteger fails = new AtomicInteger();
        IntentFilter filter = new IntentFilter(ModelResultActions.MODEL_COMPLETE);
        filter.addAction(ModelResultActions.MODEL_FAIL);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                (ModelResultActions.MODEL_COMPLETE.equals(intent.getAction()) ? completes : fails).incrementAndGet();
                reports.countDown();
            }
        }, filter);

        // model 0 is cut out, model 1's AI step has no type and fails, model 2's picture is missing
        ProcessListForEffect lists = new ProcessListForEffect();
        // Rows are step name and value, indexed by model: a cut-out, an AI step with an empty
        // type, and a cut-out again.
        String[][] steps = {{"cut", null}, {"ai", ""}, {"cut", null}};
        for (int i = 0; i < 3; i++) {
            ProcessListForModel list = new ProcessListForModel();
            list.addProcessBeanForProcessList(0, step(steps[i][0], steps[i][1]));
            lists.addEffectProcessList(i, list);
        }
        // The third URI points at a file that does not exist, so that model's decoding fails.
        String[] pictures = {picture("m0.png").toString(), picture("m1.png").toString(), "file:///no/such.png"};
        for (int i = 0; i < 3; i++) {
            // Each model gets its own dispatcher over the shared step lists; the decode task is
            // set up before initQueueTask builds model i's queue, and only then does the
            // dispatcher run on the app executor.
            ModelQueueDispathcer dispatcher = new ModelQueueDispathcer(effect(), lists);
            dispatcher.doGetPngTask(app, pictures[i]);
            dispatcher.initQueueTask(app, i);
            FixedAppExecutor.getExecutor().execute(dispatcher);
        }
        await(reports);

        // Model 1 still completes although its AI step failed, because the decoded picture is
        // saved instead; only model 2, with no picture, fails.
        assertEquals(2, completes.get());
        assertEquals(1, fails.get());
        Bitmap cut = BitmapFactory.decodeFile(FileConfig.getUserEffectPicCacheFilePathName(app, effect(), 0));
        // The cut-out's border is transparent while the red block stays opaque red.
        assertEquals(0, Color.alpha(cut.getPixel(2, 2)));
        assertEquals(Color.RED, cut.getPixel(60, 80));
        Bitmap original = BitmapFactory.decodeFile(FileConfig.getUserEffectPicCacheFilePathName(app, effect(), 1));
        // A white border shows model 1 saved the decoded picture as it was, with no cut-out.
        assertEquals(Color.WHITE, original.getPixel(2, 2));
        assertTrue(!new File(FileConfig.getUserEffectPicCacheFilePathName(app, effect(), 2)).exists());
    }

    /** Which dialog a failed task brings up: "no face", "network" or "busy". */
    private static String dialogFor(Activity activity, QueueTask task) {
        // PowerDialogContoraller.getDialog reads back the dialog that showProcessFailDialog
        // created on this controller.
        PowerDialogContoraller dialogs = new PowerDialogContoraller();
        new QueueTaskFailUtils(dialogs).showProcessFailDialog(activity, task);
        Dialog dialog = PowerDialogContoraller.getDialog(dialogs);
        String tips = ((TextView) dialog.findViewById(R.id.dialog_tips_info)).getText().toString();
        dialog.dismiss();
        // The "no face" dialog is told apart by its noface_next view, the others by their tips
        // text; unknown text is returned as it is, so a failed assertion shows it.
        return dialog.findViewById(R.id.noface_next) != null ? "no face"
                : tips.contains("network") ? "network" : tips.contains("busy") ? "busy" : tips;
    }

    @Test
    public void failedStepsChooseTheirDialog() throws Exception {
        // A built and set-up Activity is needed as the window for the dialogs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // a cut-out of no picture fails as "no face"
        CutPastQueueTask cut = new CutPastQueueTask(activity);
        CountDownLatch done = new CountDownLatch(1);
        cut.setOnQueueTaskListener(new QueueTask.OnQueueTaskListener() {
            public void onLoad(QueueTask t, Bitmap bitmap) {
            }

            public void onFail(QueueTask t) {
                done.countDown();
            }
        });
        // Loading no bitmap makes the cut-out fail with FAIL_BMP_NULL.
        cut.load(null);
        await(done);
        assertEquals(CutPastQueueTask.FAIL_BMP_NULL, cut.getErrorCode());
        assertEquals("no face", dialogFor(activity, cut));
        // Setting the field directly reaches the other dialog branch without producing a real
        // failure.
        cut.errorCode = CutPastQueueTask.FAIL_OTHER_EXCEPTION;
        assertEquals("network", dialogFor(activity, cut));

        AiImageQueueTask ai = new AiImageQueueTask(activity);
        ai.error = new AIImageError(AIImageError.AIImageErrorCode.AIIMAGE_NETWORK_ERROR);
        assertEquals("network", dialogFor(activity, ai));
        ai.error = new AIImageError(AIImageError.AIImageErrorCode.AIIMAGE_SERVER_ERROR);
        ai.error.mRefCode = 1006;
        assertEquals("no face", dialogFor(activity, ai));
        ai.error.mRefCode = 1001;
        assertEquals("busy", dialogFor(activity, ai));
    }

    @Test
    public void loadJsonGivesOneProcessListPerModelInModelOrder() {
        EffectModelCmdManager manager = new EffectModelCmdManager();
        // The three models are in groups 1, 2 and 2; modelProcess is JSON inside a JSON string,
        // hence the double escaping; model 1 has no modelProcess, and model 2's second step has no
        // name.
        manager.parseJson("{\"groups\":2,\"groupDetail\":[1,2],\"model_list\":["
                + "{\"group\":1,\"model_path\":\"x>m0\",\"modelProcess\":\"{\\\"process_list\\\":[{\\\"type\\\":\\\"t\\\",\\\"name\\\":\\\"cut\\\"},{\\\"type\\\":\\\"t\\\",\\\"name\\\":\\\"ai\\\",\\\"value\\\":\\\"cartoon\\\"}]}\"},"
                + "{\"group\":2,\"model_path\":\"x>m1\"},"
                + "{\"group\":2,\"model_path\":\"x>m2\",\"modelProcess\":\"{\\\"process_list\\\":[{\\\"type\\\":\\\"t\\\",\\\"name\\\":\\\"cut\\\"},{\\\"type\\\":\\\"t\\\"}]}\"}]}");
        PreEffectBean bean = manager.getEffectBean();
        assertEquals(2, bean.getGroups());
        assertEquals(2, bean.getGroupDetail()[1]);
        assertEquals("x>m1", bean.getModel_list().get(1).getModel_path());

        // One list is built per model, in model_list order.
        manager.setEffectProcessList(bean);
        ProcessListForEffect lists = manager.getProcessListForEffect();
        assertEquals(3, lists.getSize());
        assertEquals("cut", lists.getProcessBeanFromProcessList(0).getProcessBeanFromProcessList(0).getName());
        assertEquals("cartoon", lists.getProcessBeanFromProcessList(0).getProcessBeanFromProcessList(1).getValue());
        // A model without modelProcess gets an empty list rather than none.
        assertEquals(0, lists.getProcessBeanFromProcessList(1).getSize());
        // a step without a name ends that model's list
        assertEquals(1, lists.getProcessBeanFromProcessList(2).getSize());

        // Input that is not JSON leaves no bean, replacing the one parsed above.
        manager.parseJson("not json");
        assertNull(manager.getEffectBean());
    }
}
