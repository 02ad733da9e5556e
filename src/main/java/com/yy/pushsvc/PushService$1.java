package com.yy.pushsvc;
