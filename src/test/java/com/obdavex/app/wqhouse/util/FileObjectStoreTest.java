/*
 * Writes a city entity through FileObjectStore under a key and reads it back. It also checks that
 * a key never written and an object that could not be written both read as null.
 */
package com.obdavex.app.wqhouse.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obdavex.app.wqhouse.model.entity.CityEntityWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileObjectStoreTest {

    @Test
    public void readsBackWhatItWroteAndNullForWhatItCouldNot() {
        CityEntityWrapper.CityEntity city = new CityEntityWrapper.CityEntity();
        city.setId("440300");
        city.setTitle("深圳市");
        FileObjectStore.writeObject("storeTestCity", city);
        CityEntityWrapper.CityEntity read = FileObjectStore.readObject("storeTestCity");
        assertEquals("440300", read.getId());
        assertEquals("深圳市", read.getTitle());

        // A missing key gives null rather than an exception.
        assertNull(FileObjectStore.readObject("storeTestNeverWritten"));
        // Not serializable: logged, not thrown, while chat is not initialized.
        FileObjectStore.writeObject("storeTestThread", new Thread());
        // The failed write leaves nothing readable under its key.
        assertNull(FileObjectStore.readObject("storeTestThread"));
    }
}
