package com.weltetec.garlator;

import android.net.Uri;

import com.accarunit.slowmotion.cn.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.BindException;

import resourceserver.StaticFileServer;

/**
 * Serves the resource server's replacement folder, stubs/resourceserver/files, in this process on
 * the port that resource_server_url names, for the length of one test. A runner that is handed
 * this file finds an empty suite.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({})
public class ResourceServerRule extends ExternalResource {
    public static final File FOLDER = new File("stubs/resourceserver/files");
    private HttpServer server;

    @Override
    protected void before() throws Exception {
        Uri url = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.resource_server_url));
        // Another run on this machine may hold the port for a while: wait for it, up to 60 s.
        for (int i = 0; server == null; i++) {
            try {
                server = StaticFileServer.start(FOLDER, url.getPort());
            } catch (BindException busy) {
                if (i == 300) {
                    throw busy;
                }
                Thread.sleep(200);
            }
        }
    }

    @Override
    protected void after() {
        server.stop(0);
    }
}
