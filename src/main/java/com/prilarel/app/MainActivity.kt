package com.prilarel.app

import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity()
