/*
 * The app's Parse server: parse-server on PostgreSQL, listening on 127.0.0.1 and mounted at /parse.
 * Started by backend.sh; settings come from the environment with the defaults below.
 */
const path = require('path');
const express = require('express');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');

const port = process.env.YAMF_PARSE_PORT || 1337;
const serverURL = 'http://127.0.0.1:' + port + '/parse';
const pgPort = process.env.YAMF_PG_PORT || 5433;
const pgDb = process.env.YAMF_PG_DB || 'yamf';

const server = new ParseServer({
  appId: 'yamf-reader',
  clientKey: 'yamf-client-key',
  masterKey: process.env.YAMF_MASTER_KEY || 'yamf-master-key',
  serverURL: serverURL,
  publicServerURL: serverURL,
  databaseURI: 'postgres://postgres@127.0.0.1:' + pgPort + '/' + pgDb,
  cloud: path.join(__dirname, 'cloud', 'main.js'),
  // Files go to files/<YAMF_FILES_DIR> under the working folder (server/ when run by backend.sh).
  filesAdapter: new FSFilesAdapter({ filesSubDirectory: process.env.YAMF_FILES_DIR || 'yamf-reader' }),
  allowClientClassCreation: true,
  enforcePrivateUsers: false,
  protectedFields: { _User: { '*': ['email'], authenticated: [] } },
  verifyUserEmails: true,
  appName: 'YAMF Reader',
  emailAdapter: require('../stubs/parse-mail'),
});

server.start().then(() => {
  const app = express();
  app.use('/parse', server.app);
  app.listen(port, '127.0.0.1', () => console.log('parse-server listening on ' + serverURL));
});
