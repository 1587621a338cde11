package com.obnerex.community.errorcheck
