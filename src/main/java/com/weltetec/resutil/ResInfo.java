package com.weltetec.resutil;

import java.util.Map;

/**
 * A downloadable resource from the resource config: a file with its size, or a virtual entry
 * whose refRes name the resources that it is made of.
 */
public class ResInfo {
    public long id;
    public String filename;
    public long fileSizeInByte;
    public boolean virtual;
    public Map<String, Long> refRes;
}
