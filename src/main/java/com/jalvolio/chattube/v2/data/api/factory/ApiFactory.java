package com.jalvolio.chattube.v2.data.api.factory;

import com.jalvolio.chattube.services.ServiceFactory;
import com.jalvolio.chattube.v2.data.api.factory.url.ApiURL;

import java.io.IOException;

/**
 * Posts JSON to a path of the v2 service API (ApiURL.URL) and returns the answer's body.
 */
public class ApiFactory {

    public static String getConnection(String path, String json) throws IOException {
        return ServiceFactory.getConnection(ApiURL.URL + path, json);
    }
}
