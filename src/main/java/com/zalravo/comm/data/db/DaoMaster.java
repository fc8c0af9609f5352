/*
 * Data-access contract for stored ELocation rows: count them, insert one, delete a given list and
 * read all of them.
 */
package com.zalravo.comm.data.db;

import com.zalravo.comm.data.entity.ELocation;

import java.util.List;

public interface DaoMaster {

    public int size();

    public long add(ELocation location);

    public void clearLocation(List<ELocation> locations);


    public List<ELocation> getLocation();

}
