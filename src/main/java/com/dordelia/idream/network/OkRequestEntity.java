/*
 * Request entity that supplies a ready-built OkHttp Request along with its URL.
 */
package com.dordelia.idream.network;

import com.squareup.okhttp.Request;

public interface OkRequestEntity extends RequestEntity {
    Request getRequest();
}
