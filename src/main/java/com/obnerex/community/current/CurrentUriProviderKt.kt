package com.obnerex.community.current
