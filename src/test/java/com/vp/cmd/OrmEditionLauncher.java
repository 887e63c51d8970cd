package com.vp.cmd;

import java.util.Arrays;

import app.edition.Features;

/**
 * Test code: starts a database tool (GenerateORM, ReverseDDL, ReverseHibernate) with the edition
 * features it checks turned on: {@code OrmEditionLauncher com.vp.cmd.TOOL ARGS...}.
 */
public class OrmEditionLauncher {

    public static void main(String[] args) throws Exception {
        Features.ormSupported = true;
        Features.reverseDdlSupported = true;
        Features.reverseHibernateSupported = true;
        Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
    }
}
