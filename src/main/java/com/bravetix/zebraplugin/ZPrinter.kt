package com.bravetix.zebraplugin
