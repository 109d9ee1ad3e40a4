package org.lorvalix.next.web.cmd;
