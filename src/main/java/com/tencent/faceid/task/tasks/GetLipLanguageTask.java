/*
 * Task that fetches a lip-language code. It only ties AbsTask to the lip-language request and
 * result types and their parsers, so sending and callbacks come from AbsTask.
 */
package com.tencent.faceid.task.tasks;

import com.tencent.faceid.model.GetLipLanguageRequest;
import com.tencent.faceid.model.GetLipLanguageResult;
import com.tencent.faceid.net.parser.RequestParsers;
import com.tencent.faceid.net.parser.ResponseParsers;

/**
 * 获取唇语验证码任务
 */
public class GetLipLanguageTask extends AbsTask<GetLipLanguageRequest, GetLipLanguageResult> {

    public GetLipLanguageTask(String appid, GetLipLanguageRequest request) {
        super(appid, request, new RequestParsers.GetLipLanguageRequestParser(), new ResponseParsers.GetLipLanguageResultParser());
    }
}
