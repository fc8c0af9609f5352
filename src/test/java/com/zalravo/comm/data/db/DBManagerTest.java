/*
 * Writes two location rows through the database manager, then reads, counts and deletes them. It
 * checks that each stored field comes back unchanged, that rows come back in insertion order, and
 * that clearLocation removes only the rows it is given.
 */
package com.zalravo.comm.data.db;

import static org.junit.Assert.assertEquals;

import com.zalravo.comm.data.entity.ELocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    @Test
    public void storesCountsReadsAndDeletesLocations() {
        DaoMaster dao = DBManager.build();
        // The two rows differ only in longitude, and that is what tells them apart after the
        // delete.
        for (String lng : new String[]{"121.47", "120.15"}) {
            ELocation location = new ELocation();
            location.setUserId("u1");
            location.setLongitude(lng);
            location.setLatitude("31.23");
            location.setCreatedTime("2024-05-01 08:00:00");
            location.setType(2);
            location.setDeviceId("d1");
            dao.add(location);
        }
        assertEquals(2, dao.size());
        // The first row read is the first one added, so getLocation returns rows in insertion
        // order.
        List<ELocation> stored = dao.getLocation();
        ELocation first = stored.get(0);
        assertEquals("121.47", first.getLongitude());
        assertEquals("31.23", first.getLatitude());
        assertEquals("2024-05-01 08:00:00", first.getCreatedTime());
        assertEquals(2, first.getType());
        assertEquals("d1", first.getDeviceId());
        // Only the given row is deleted, so the count drops from 2 to 1 and the row left is the
        // 120.15 one.
        dao.clearLocation(Collections.singletonList(first));
        assertEquals(1, dao.size());
        assertEquals("120.15", dao.getLocation().get(0).getLongitude());
    }
}
