package com.drameren.kbmwzc.nearme.gamecenter;

public interface thinklandSwitchCallBack {

        public void result();
}
