package com.zalsaza.live;

/**
 * Numbers shared by the media SDK and its engine: signalling events, async methods, mic states.
 */
public class Constant {
    public interface ProtoInd {
        int kEvtLoginRes = 1;
        int kEvtMicStateNotify = 203;
    }

    public interface Method {
        int SEND_CONFIG_INFO_CMD = 401;
    }

    public interface MSC {
        int MSC_MIC_STATE_WAITING = 1;
        int MSC_MIC_STATE_UPING = 2;
        int MSC_MIC_STATE_LOWING = 3;
    }
}
