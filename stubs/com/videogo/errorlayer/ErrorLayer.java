package com.videogo.errorlayer;

/**
 * Stand-in for the EZVIZ open SDK: one layer of the SDK (web, stream, talk...) that describes its
 * own error codes in general words; the SDK's table may then give a better text.
 */
abstract class ErrorLayer {
    private final String mName;

    ErrorLayer(String name) {
        mName = name;
    }

    ErrorInfo getErrorInfo(int errorCode) {
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.errorCode = errorCode;
        errorInfo.moduleCode = mName;
        errorInfo.description = mName + " error " + errorCode;
        return errorInfo;
    }

    /** The stand-in's codes are already the SDK-wide ones, so nothing is translated. */
    void checkTransf(ErrorInfo errorInfo) {
    }
}

class NPCClientErrorLayer extends ErrorLayer {
    NPCClientErrorLayer() {
        super("npc client");
    }
}

class WebErrorLayer extends ErrorLayer {
    WebErrorLayer() {
        super("web");
    }
}

class StreamCASErrorLayer extends ErrorLayer {
    StreamCASErrorLayer() {
        super("stream cas");
    }
}

class StreamClientErrorLayer extends ErrorLayer {
    StreamClientErrorLayer() {
        super("stream client");
    }
}

class StreamNewTtsErrorLayer extends ErrorLayer {
    StreamNewTtsErrorLayer() {
        super("stream new tts");
    }
}

class StreamTtsErrorLayer extends ErrorLayer {
    StreamTtsErrorLayer() {
        super("stream tts");
    }
}

class StreamRtspErrorLayer extends ErrorLayer {
    StreamRtspErrorLayer() {
        super("stream rtsp");
    }
}

class StreamSdkErrorLayer extends ErrorLayer {
    StreamSdkErrorLayer() {
        super("stream sdk");
    }
}

class InnerErrorLayer extends ErrorLayer {
    InnerErrorLayer() {
        super("inner");
    }
}
