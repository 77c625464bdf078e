/*
 * Declares an empty ViewModel with no state or methods.
 */
package com.obnevio.general_framework.viewmodel

import androidx.lifecycle.ViewModel

class UserViewModel : ViewModel()
