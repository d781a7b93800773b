/*
 * Read-only wrapper whose getter returns the held package list itself, or null when it was never
 * filled.
 */
package com.meltara.speech.voicereadsdk.bean.resp;

import java.util.List;

/**
 * The packages whose install state the server asks for.
 */
public class CheckPackageName {

    private List<String> packageList;

    public List<String> getPackageList() {
        return packageList;
    }
}
