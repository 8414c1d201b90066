/*
 * Contract for turning an OkHttp Response into a typed FaceIdResult.
 */
package com.tencent.faceid.net.parser;

import com.tencent.faceid.exception.ServerException;
import com.tencent.faceid.model.FaceIdResult;

import okhttp3.Response;

/**
 * 返回信息解析器
 *
 */
public interface ResponseParser<T extends FaceIdResult> {

    /**
     * Body read and format failures surface as ServerException.
     */
    T parse(Response response) throws ServerException;
}
