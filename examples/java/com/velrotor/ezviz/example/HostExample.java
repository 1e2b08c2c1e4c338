package com.velrotor.ezviz.example;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Not a test: the host example, the plug-in's start. It runs a JSON script of steps through
 * UniHost and prints one line per thing the host receives.
 * mvn -q test -Dtest=HostExample -Dsurefire.failIfNoSpecifiedTests=false -Dscript=examples/account.json
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() throws Exception {
        String script = System.getProperty("script");
        if (script == null) {
            System.out.println("HostExample: give a script with -Dscript=FILE");
            return;
        }
        UniHost host = new UniHost(System.out::println);
        JSONArray steps = JSON.parseArray(Files.readString(Path.of(script)));
        for (int i = 0; i < steps.size(); i++) {
            host.run(steps.getJSONObject(i));
        }
        System.out.println("HostExample: " + steps.size() + " step(s) from " + script);
    }
}
