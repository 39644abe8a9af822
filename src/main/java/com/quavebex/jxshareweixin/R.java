package com.quavebex.jxshareweixin;

public final class R {
}
