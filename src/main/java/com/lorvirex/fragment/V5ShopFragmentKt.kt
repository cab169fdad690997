package com.lorvirex.fragment
