/*
 * Checks three start rules on plain objects without screens, with every input written straight
 * into ConfigStore or built with Gson, so no server is needed. InitPresenterV8 picks the launch
 * picture and its settings from the festival list and the default entry.
 * LaunchManager.saveStartParams merges each set of start parameters into ConfigStore and the
 * message configuration. BaseDataObserver and BaseDataTransformer decide from the status code of a
 * BaseData answer whether it counts as success.
 */
package com.quaralia.workarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.app.base.net.observer.BaseDataObserver;
import com.app.base.net.observer.BaseDataTransformer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quaralia.app.v820.init.InitPresenterV8;
import com.quaralia.core.rxjava.bean.BaseData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.base.ConfigStore;
import app.contact.presenter.LaunchManager;
import app.message.config.MessageConfigManager;

/**
 * The rules the start rests on: which launch picture shows, how start parameters are cached, and which server
 * answers count as success.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

    @Test
    public void launchPictureIsTheCurrentFestivalsElseTheDefaultElseNone() throws IOException {
        // Built with two nulls; only its reading of the stored launch settings is used here.
        InitPresenterV8 presenter = new InitPresenterV8(null, null);
        LaunchManager launch = new LaunchManager();
        long now = System.currentTimeMillis();
        // The first festival runs from 1 to 2 ms after the epoch, long past; the second runs from
        // one minute before now to one minute after, so only the second is current.
        ConfigStore.INSTANCE.putString("festivalLanuch", "[{\"phone\":\"http://x/?filename=old.png\",\"startdate\":1,\"enddate\":2,\"isfull\":1},"
                + "{\"phone\":\"http://x/?filename=fes.png\",\"startdate\":" + (now - 60_000) + ",\"enddate\":" + (now + 60_000) + ",\"isfull\":0,\"during\":\"2.5\"}]");
        ConfigStore.INSTANCE.putString("defaultLanuch", "{\"phone\":\"http://x/?filename=def.png\",\"isfull\":1,\"during\":\"3\"}");
        // The picture files must exist on disk: the festival one in the folder getLaunchUrl names,
        // the default one in the folder getLaunchTitle names, each named after the filename
        // parameter of its phone address.
        File festival = create(launch.getLaunchUrl(), "fes.png");
        File fallback = create(launch.getLaunchTitle(), "def.png");

        // The current festival wins over the default entry even though both pictures exist.
        assertEquals(festival, presenter.getLanuchPicFile());
        assertFalse(presenter.getIsFull());
        // during is stored as seconds in text, so "2.5" comes back as 2500 ms; isfull 0 gave false
        // just above.
        assertEquals(2500, presenter.getDuring());

        // With an empty festival list the default entry is used, and its isfull 1 now reads as
        // true.
        ConfigStore.INSTANCE.putString("festivalLanuch", "");
        assertEquals(fallback, presenter.getLanuchPicFile());
        assertTrue(presenter.getIsFull());

        // A default entry with an empty phone address gives no picture at all.
        ConfigStore.INSTANCE.putString("defaultLanuch", "{\"phone\":\"\",\"isfull\":0}");
        assertNull(presenter.getLanuchPicFile());
        // With no picture, the advertising address is expected to be empty as well.
        assertEquals("", ConfigStore.INSTANCE.getString("app-advertise-url"));
    }

    @Test
    public void startParamsBlankDroppedKeysKeepEmptyOnesAndConfigureMessages() {
        LaunchManager launch = new LaunchManager();
        // Two saves in a row show how a later set merges into the earlier one.
        launch.saveStartParams(json("{\"a\":\"1\",\"b\":\"2\",\"message-rest-url\":\"http://m/\"}"));
        // This set omits a, sends b as empty text and brings newer message values.
        launch.saveStartParams(json("{\"b\":\"\",\"message-rest-url\":\"http://n/\",\"message-channel-id\":\"c\"}"));

        // a, missing from the second set, is expected cleared, while b keeps the 2 of the first
        // set despite its empty value.
        assertEquals("", ConfigStore.INSTANCE.getString("a"));
        assertEquals("2", ConfigStore.INSTANCE.getString("b"));
        // The message keys are passed on to MessageConfigManager, with the second set's address
        // replacing the first's.
        assertEquals("http://n/", MessageConfigManager.getInstance().getConfig().messageresturl);
        assertEquals("c", MessageConfigManager.getInstance().getConfig().channelid);
    }

    @Test
    public void serverAnswersSucceedOnlyWithStatusCodeOneOr200() {
        List<String> seen = new ArrayList<>();
        // Each outcome is recorded as text, so both the order and the content of the four answers
        // can be asserted.
        BaseDataObserver<JsonObject> observer = new BaseDataObserver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                seen.add("ok " + data);
            }

            @Override
            public void onError(int code, String msg, JsonObject data) {
                seen.add("error " + code + " " + msg);
            }
        };
        // Codes 1 and 200 both count as success and hand custom to onSuccess; code 0 goes to
        // onError with the status text.
        observer.doOnNext(data("{\"status\":{\"code\":1,\"text\":\"\"},\"custom\":{\"x\":1}}"));
        observer.doOnNext(data("{\"status\":{\"code\":200,\"text\":\"\"},\"custom\":{}}"));
        observer.doOnNext(data("{\"status\":{\"code\":0,\"text\":\"用户名或密码错误\"},\"custom\":{}}"));
        // An answer with no status object at all is expected to reach onError with code 200 and
        // some message.
        observer.doOnNext(data("{\"custom\":{}}"));

        assertEquals("ok {\"x\":1}", seen.get(0));
        assertEquals("ok {}", seen.get(1));
        assertEquals("error 0 用户名或密码错误", seen.get(2));
        // Only the prefix is checked, so the wording of the message may change freely.
        assertTrue(seen.get(3).startsWith("error 200 "));
    }

    @Test
    public void aSuccessWithoutCustomReachesTheConverterAsNull() {
        List<String> seen = new ArrayList<>();
        // A success whose custom is missing still reaches convert, with null, instead of taking
        // the error path.
        Observable.just(data("{\"status\":{\"code\":1,\"text\":\"\"}}")).compose(new BaseDataTransformer<JsonObject, String>() {
            @Override
            public String convert(JsonObject origin) {
                return "converted " + origin;
            }
        }).subscribe(seen::add, e -> seen.add("error " + e));

        // Delivery need not happen on the test thread, so the test waits up to 5 s for the first
        // entry instead of reading it at once.
        AppRunner.waitUntil(() -> !seen.isEmpty(), 5_000);
        // The string concatenation in convert shows the null as the word null.
        assertEquals("converted null", seen.get(0));
    }

    private static JsonObject json(String text) {
        return new Gson().fromJson(text, JsonObject.class);
    }

    /**
     * The anonymous TypeToken subclass keeps the generic type BaseData<JsonObject> at run time, so
     * Gson builds custom as a JsonObject.
     */
    @SuppressWarnings("unchecked")
    private static BaseData<JsonObject> data(String text) {
        return new Gson().fromJson(text, new com.google.gson.reflect.TypeToken<BaseData<JsonObject>>() {
        }.getType());
    }

    /**
     * Creates an empty file and its folders; a file that is already there is left unchanged and
     * still returned.
     */
    private static File create(String dir, String name) throws IOException {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }
}
