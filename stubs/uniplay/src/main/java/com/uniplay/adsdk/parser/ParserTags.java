// Stand-in for the Uniplay ad SDK (com.uniplay.adsdk): the names of its intent extras.
package com.uniplay.adsdk.parser;

public class ParserTags {
    public static final String ad_type = "ad_type";
    public static final String fsv = "fsv";
}
