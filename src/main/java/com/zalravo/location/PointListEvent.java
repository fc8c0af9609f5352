/*
 * Carries a list of string-keyed point maps as one event object.
 */
package com.zalravo.location;

import java.util.List;
import java.util.Map;

public class PointListEvent {

    public List<Map<String,String>> pointList;

    public PointListEvent(List<Map<String,String>> pointList){
        this.pointList = pointList;
    }
}
